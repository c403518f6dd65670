package com.tordevia.huludao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.google.gson.JsonObject;
import com.tordevia.huludao.page.MainActivity;

import org.robolectric.android.controller.ActivityController;

import java.util.function.UnaryOperator;

import stub.card.Card;
import stub.server.Store;

/** Helpers of the card tests: cards the server knows, a phone with NFC, pages a card is tapped on. */
final class CardRun {

    /** A card of city 4630 that the server knows (may be recharged online, up to 1000 yuan). */
    static Card card(String number, int balance) throws Exception {
        AppRun.card(number, "1", "1", "100000");
        return new Card(number, balance);
    }

    /** Launches the app on a phone with NFC, once its session key is agreed and its amounts (after its cities) stored. */
    static MainActivity launch(String imei) throws Exception {
        AppRun.server();
        shadowOf(AppRun.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        MainActivity main = AppRun.launch(imei);
        AppRun.waitFor(() -> {
            Store.Session session = AppRun.server.store.sessions.get(imei);
            return session != null && MainActivity.transKey.equals(session.key) && !MainActivity.moneylist.isEmpty();
        });
        return main;
    }

    /** The tag reaches the page as foreground dispatch brings it: paused, new intent, resumed. */
    static void tap(ActivityController<?> page, Tag tag) {
        page.pause();
        page.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag));
        page.resume();
    }

    /** Runs the steps while the server stand-in answers this message type as edit changes its own answer. */
    static void answering(String type, UnaryOperator<JsonObject> edit, AppRun.Steps steps) throws Exception {
        AppRun.answering(type, own -> r -> edit.apply(own.handle(r)), steps);
    }

    /** Cents as the app shows yuan. */
    static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }
}
