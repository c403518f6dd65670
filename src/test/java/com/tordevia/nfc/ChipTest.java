/*
 * Runs Chip's APDU methods against a Card object reached through the CardIsoDep shadow, checking
 * the status each method reports. The statuses are 9000 on success, yy followed by the card's
 * status word when a command is refused, E002 when the card is lost and E003 when it answers too
 * slowly. Each test builds its card, opens a Chip on the card's tag, and feeds it command lists,
 * some built by script.
 */
package com.tordevia.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tordevia.cardpay.table.AKeyApdus;
import com.tordevia.cardpay.table.Apdus;
import com.tordevia.cardpay.table.ApdusForOut;
import com.tordevia.huludao.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import stub.card.Card;
import stub.card.CardIsoDep;

/** Chip's status rules, on the card stand-in. */
@RunWith(AppTestRunner.class)
@Config(shadows = CardIsoDep.class)
public class ChipTest {
    /**
     * Selects the card's own application; the other select in these tests names a different AID,
     * which the card refuses with 6A82.
     */
    static final String SELECT = "00A4040008" + Card.AID;

    static Chip open(Card card) {
        Chip chip = new Chip("00000000000000000000", card.tag(), 5000);
        chip.NFC_Open();
        return chip;
    }

    /**
     * Arguments come in pairs, type then APDU: script("0", SELECT, "1", read) gives two Apdus, and
     * an odd count throws at the last type.
     */
    static ArrayList<Apdus> script(String... typeThenApdu) {
        ArrayList<Apdus> list = new ArrayList<Apdus>();
        for (int i = 0; i < typeThenApdu.length; i += 2) {
            Apdus a = new Apdus();
            a.setApdu_type(typeThenApdu[i]);
            a.setApdu(typeThenApdu[i + 1]);
            list.add(a);
        }
        return list;
    }

    @Test
    public void readScriptKeysByTypeYyForAnotherCardFailureWhenLost() {
        Card card = new Card("3100000000000003993", 1234).holder("李四");
        Chip chip = open(card);
        String[] keys = {"3", "1", "4", "2"};
        // Replies are kept under their APDU type, the read under "1" and the balance under "2";
        // the type-0 select is not kept.
        HashMap<String, String> map = chip.getPermeation(script("0", SELECT, "1", "00B0950A0A", "2", "805C000204"), keys);
        assertEquals("9000", map.get("status"));
        // The read asks for 0x0A = 10 bytes, 20 hex digits, so the 19-digit card number comes with
        // a leading zero.
        assertEquals("03100000000000003993", map.get("1"));
        // The balance comes as hex: 1234 is 0x4D2, e.g. "000004D2".
        assertEquals(1234, Integer.parseInt(map.get("2"), 16));
        assertFalse(map.containsKey("0"));
        assertEquals("yy6A82", chip.getPermeation(script("0", "00A4040008A000000003869807", "1", "00B0950A0A"), keys).get("status"));
        card.loseAfter(0);
        // Once the card is lost, the select fails and the status is E002.
        assertEquals("E002", chip.getPermeation(script("0", SELECT), keys).get("status"));
    }

    @Test
    public void recordsNumberedFromZeroEndAtMissingRecord() {
        Card card = new Card("3100000000000003985", 0).record("06", 200, "100000000001", "20240115083015")
                .record("02", 5000, "100000000002", "20240116090000");
        // Two records are stored, but four reads follow the select. The third read finds no
        // record, yet the status stays 9000: a missing record ends the list instead of failing it.
        HashMap<String, String> map = open(card).getQueryRecords(new ArrayList<String>(Arrays.asList(SELECT, "00B201C417", "00B202C417", "00B203C417", "00B204C417")));
        assertEquals("9000", map.get("status"));
        assertEquals(4, map.size());
        assertEquals(card.records().get(0), map.get("1"));
        assertEquals(card.records().get(1), map.get("2"));
        // Without the select, the first read is refused with 6A82.
        assertEquals("yy6A82", open(card).getQueryRecords(new ArrayList<String>(Arrays.asList("00B201C417"))).get("status"));
    }

    @Test
    public void loadBatchStopsAtFirstSwNeitherOkNorExpected() {
        Chip chip = open(new Card("3100000000000003977", 0));
        ArrayList<ApdusForOut> batch = new ArrayList<ApdusForOut>();
        // Each entry gives an APDU, its type and the status word it may end with besides 9000.
        batch.add(new ApdusForOut(SELECT, "0", "9000"));
        batch.add(new ApdusForOut("805A00020200010008", "1", "9406"));
        batch.add(new ApdusForOut("805200000B2024010112000000000000", "1", "9000"));
        batch.add(new ApdusForOut("805C000204", "1", "9000"));
        ArrayList<HashMap<String, String>> out = chip.getPermeationOUT(batch);
        // The run stops at the third command, whose 6985 is neither 9000 nor its expected 9000.
        // The balance read is never sent, so there are three results, the failed one with an empty
        // return.
        assertEquals(3, out.size());
        assertEquals("9406", out.get(1).get("status"));
        assertEquals("6985", out.get(2).get("status"));
        assertEquals("", out.get(2).get("return"));
    }

    @Test
    public void oneKeyTestPassesFitsOrFailsOnASlowLink() {
        Card card = new Card("3100000000000003969", 100);
        ArrayList<AKeyApdus> test = new ArrayList<AKeyApdus>(Arrays.asList(new AKeyApdus(SELECT, "805C000204", "300", "200")));
        // The same test passes with 9000 on the card's own AID and gets yy6A82 on another AID.
        // With the card answering 250 ms late, it reports E003.
        assertEquals("9000", open(card).AkeyTests(test));
        ArrayList<AKeyApdus> other = new ArrayList<AKeyApdus>(Arrays.asList(new AKeyApdus("00A4040008A000000003869807", "805C000204", "300", "200")));
        assertEquals("yy6A82", open(card).AkeyTests(other));
        card.delay(250);
        assertEquals("E003", open(card).AkeyTests(test));
    }
}
