// Card stand-in (a device): a simulated JT/T 978-like transit CPU card answering ISO 7816 APDUs from its own state.
package stub.card;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One card: ADF {@link #AID} with EF 0x15 (card type, 10-byte BCD serial), EF 0x16 (holder name),
 * the purse balance in cents and the cyclic EF 0x18 of 23-byte records (record 1 = newest).
 * Its tag ({@link #tag()}) is NfcA (SAK 0x20) + IsoDep; {@link CardIsoDep} hands it the APDUs.
 */
public class Card {
	public static final String AID = "A000000632010105";
	/** The load key this card shares with the server stand-in (its MAC1, MAC2 and TAC). */
	private static final String LOAD_KEY = "stub-card-load-key";
	private static final Map<String, Card> BY_UID = new HashMap<String, Card>();
	private static int uids;

	private final String number;
	private final String uid;
	private String type = "01";
	private String holder = "";
	private int balance;
	private int onlineSerial, offlineSerial;
	private final LinkedList<String> records = new LinkedList<String>();
	private boolean selected;
	private int delay, lostAfter = -1;
	/** amount, terminal, serial and random of the INITIALIZE FOR LOAD waiting for its credit */
	private String[] load;
	/** online serial of each completed load to its MAC2 + TAC */
	private final Map<String, String> proves = new HashMap<String, String>();

	/** A card with this 19-digit number and balance in cents, no holder, no records. */
	public Card(String number, int balance) {
		this.number = number;
		this.balance = balance;
		synchronized (BY_UID) {
			uid = String.format("04%012X", ++uids);
			BY_UID.put(uid, this);
		}
	}

	/** The holder's name (EF 0x16). */
	public Card holder(String name) {
		holder = name;
		return this;
	}

	/**
	 * Writes a record as a terminal would (it becomes record 1): type "02" load, "06" purchase...,
	 * amount in cents, 12-digit terminal, time yyyyMMddHHmmss. The balance is left as it is.
	 */
	public synchronized Card record(String type, int amount, String terminal, String time) {
		int serial = type.equals("02") ? ++onlineSerial : ++offlineSerial;
		records.addFirst(String.format("%04X000000%08X", serial, amount) + type + terminal + time);
		while (records.size() > 10) {
			records.removeLast();
		}
		return this;
	}

	public String number() {
		return number;
	}

	public synchronized int balance() {
		return balance;
	}

	/** The records as the card holds them (23 bytes in hex each), newest first. */
	public synchronized List<String> records() {
		return new ArrayList<String>(records);
	}

	/** Each answer takes this long (a slow link). */
	public void delay(int ms) {
		delay = ms;
	}

	/** After n more APDUs the card is taken away: every later one fails with TagLostException. */
	public synchronized void loseAfter(int n) {
		lostAfter = n;
	}

	/** The card's tag: NfcA with SAK 0x20 and IsoDep. */
	public Tag tag() {
		Bundle a = new Bundle();
		a.putShort(NfcA.EXTRA_SAK, (short) 0x20);
		a.putByteArray(NfcA.EXTRA_ATQA, new byte[] {0x04, 0x00});
		Bundle iso = new Bundle();
		iso.putByteArray(IsoDep.EXTRA_HIST_BYTES, new byte[0]);
		return Tag.createMockTag(bytes(uid), new int[] {TagTechnology.NFC_A, TagTechnology.ISO_DEP}, new Bundle[] {a, iso}, 0);
	}

	/** A MIFARE Classic tag (SAK 8), which the app does not take. */
	public static Tag m1Tag() {
		Bundle a = new Bundle();
		a.putShort(NfcA.EXTRA_SAK, (short) 0x08);
		a.putByteArray(NfcA.EXTRA_ATQA, new byte[] {0x04, 0x00});
		return Tag.createMockTag(bytes("08A1B2C3"), new int[] {TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC},
				new Bundle[] {a, new Bundle()}, 0);
	}

	/** The card whose tag this is, or null. */
	static Card of(Tag tag) {
		synchronized (BY_UID) {
			return BY_UID.get(hex(tag.getId()));
		}
	}

	/** The shared MAC: the first 4 bytes of MD5(key, card number, data), in hex. */
	private static String mac(String cardNo, String data) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((LOAD_KEY + cardNo + data).getBytes("UTF-8"));
			return hex(d).substring(0, 8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized void reset() {
		selected = false;
	}

	byte[] transceive(byte[] apdu) throws IOException {
		synchronized (this) {
			if (lostAfter == 0) {
				throw new TagLostException("Tag was lost.");
			}
			if (lostAfter > 0) {
				lostAfter--;
			}
		}
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
		return bytes(answer(hex(apdu)));
	}

	/** Data and SW in hex for one command in hex. */
	synchronized String answer(String c) {
		String head = c.substring(0, 8);
		String data = c.length() > 10 ? c.substring(10, 10 + 2 * Integer.parseInt(c.substring(8, 10), 16)) : "";
		if (head.equals("00A40400")) {
			selected = data.equals(AID);
			return selected ? "6F0A8408" + AID + "9000" : "6A82";
		}
		if (!selected) {
			return "6A82";
		}
		if (head.startsWith("00B0")) {
			int sfi = Integer.parseInt(c.substring(4, 6), 16) & 0x1F;
			int offset = Integer.parseInt(c.substring(6, 8), 16);
			int le = Integer.parseInt(c.substring(8, 10), 16);
			String file = sfi == 0x15 ? "3100463000000000" + type + "01" + "0" + number + "20240101" + "20341231" + "0000"
					: sfi == 0x16 ? "0000" + name() + String.format("%066d", 0) : null;
			if (file == null) {
				return "6A82";
			}
			if (2 * (offset + le) > file.length()) {
				return "6B00";
			}
			return file.substring(2 * offset, le == 0 ? file.length() : 2 * (offset + le)) + "9000";
		}
		if (head.equals("805C0002")) {
			return String.format("%08X", balance) + "9000";
		}
		if (head.startsWith("00B2") && head.endsWith("C4")) {
			int n = Integer.parseInt(c.substring(4, 6), 16);
			return n >= 1 && n <= records.size() ? records.get(n - 1) + "9000" : "6A83";
		}
		if (head.equals("80500002")) {
			// key index(1) amount(4) terminal(6) -> old balance, online serial, key version, algorithm, random, MAC1
			String amount = data.substring(2, 10), terminal = data.substring(10, 22);
			String serial = String.format("%04X", onlineSerial), random = String.format("%08X", new Random().nextInt());
			load = new String[] {amount, terminal, serial, random};
			String old = String.format("%08X", balance);
			return old + serial + "0100" + random + mac(number, old + amount + "02" + terminal + serial + random) + "9000";
		}
		if (head.equals("80520000")) {
			// date(4) time(3) MAC2(4) -> TAC; the balance goes up and a load record is written
			String[] l = load;
			load = null;
			if (l == null) {
				return "6985";
			}
			String date = data.substring(0, 8), time = data.substring(8, 14);
			String mac2 = mac(number, l[0] + "02" + l[1] + date + time + l[2] + l[3]);
			if (!mac2.equals(data.substring(14, 22))) {
				return "9302";
			}
			balance += Integer.parseInt(l[0], 16);
			record("02", Integer.parseInt(l[0], 16), l[1], date + time);
			String tac = mac(number, String.format("%08X", balance) + l[0] + "02" + l[1] + l[2] + date + time);
			proves.put(l[2], mac2 + tac);
			return tac + "9000";
		}
		if (head.equals("805A0002")) {
			String prove = proves.get(data);
			return prove == null ? "9406" : prove + "9000";
		}
		return "6D00";
	}

	/** EF 0x16's name field: 20 bytes GBK, zero-filled. */
	private String name() {
		String h = hex(holder.getBytes(Charset.forName("GBK")));
		return (h + String.format("%040d", 0)).substring(0, 40);
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xff));
		}
		return sb.toString();
	}

	static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
