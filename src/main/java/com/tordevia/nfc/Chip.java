package com.tordevia.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.tordevia.cardpay.table.AKeyApdus;
import com.tordevia.cardpay.table.Apdus;
import com.tordevia.cardpay.table.ApdusForOut;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Runs the server's APDU scripts on a CPU card over IsoDep.
 * Script status: "9000" all done; "yy" + SW this set does not fit the card, try the next;
 * anything else a failure ("E002" the card was lost, "E003" a one-key-test read was too slow).
 */
public class Chip {
	private String temId;
	private IsoDep isoDep;
	private int timeout;
	private File logDir;

	public Chip(String temId, Tag tag, int timeout) {
		this.temId = temId;
		this.isoDep = tag == null ? null : IsoDep.get(tag);
		this.timeout = timeout;
	}

	public boolean NFC_Open() {
		if (isoDep == null) {
			return false;
		}
		try {
			if (!isoDep.isConnected()) {
				isoDep.connect();
				isoDep.setTimeout(timeout);
			}
			log("open, terminal " + temId);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void NFC_Close() {
		try {
			if (isoDep != null) {
				isoDep.close();
			}
		} catch (Exception e) {
		}
	}

	/** APDU logs go to chip.log in this folder from now on. */
	public void isLog(String dir) {
		logDir = new File(dir);
		logDir.mkdirs();
	}

	/**
	 * Card-read script: the data of each APDU whose type is one of keys is put under that type.
	 */
	public HashMap<String, String> getPermeation(ArrayList<Apdus> apdus, String[] keys) {
		HashMap<String, String> map = new HashMap<String, String>();
		List<String> wanted = Arrays.asList(keys);
		map.put("status", "yy");
		try {
			for (Apdus apdu : apdus) {
				String resp = send(apdu.getApdu());
				if (!"9000".equals(sw(resp))) {
					map.put("status", "yy" + sw(resp));
					return map;
				}
				if (wanted.contains(apdu.getApdu_type())) {
					map.put(apdu.getApdu_type(), data(resp));
				}
			}
			if (!apdus.isEmpty()) {
				map.put("status", "9000");
			}
		} catch (Exception e) {
			map.put("status", "E002");
		}
		return map;
	}

	/**
	 * Record script: the data of the i-th APDU under "i", from 0. A missing record (6A83) ends it.
	 */
	public HashMap<String, String> getQueryRecords(ArrayList<String> apdus) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("status", "9000");
		try {
			for (int i = 0; i < apdus.size(); i++) {
				String resp = send(apdus.get(i));
				if ("6A83".equals(sw(resp))) {
					break;
				}
				if (!"9000".equals(sw(resp))) {
					map.put("status", "yy" + sw(resp));
					break;
				}
				map.put(String.valueOf(i), data(resp));
			}
		} catch (Exception e) {
			map.put("status", "E002");
		}
		return map;
	}

	/**
	 * One load batch: for each APDU its text, the data it returned and its SW. Stops after the first
	 * APDU whose SW is neither 9000 nor one of its RETSW.
	 */
	public ArrayList<HashMap<String, String>> getPermeationOUT(ArrayList<ApdusForOut> apdus) {
		ArrayList<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
		for (ApdusForOut apdu : apdus) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("apdu", apdu.getApduData());
			results.add(map);
			try {
				String resp = send(apdu.getApduData());
				map.put("return", data(resp));
				map.put("status", sw(resp));
			} catch (Exception e) {
				map.put("return", "");
				map.put("status", "E002");
				break;
			}
			String status = map.get("status");
			String retsw = apdu.getRetsw() == null ? "" : apdu.getRetsw();
			if (!"9000".equals(status) && !Arrays.asList(retsw.split(",")).contains(status)) {
				break;
			}
		}
		return results;
	}

	/**
	 * One-key test: selects the application, then reads the balance again and again for TIME ms;
	 * each read must take no longer than TIMEOVERAPDUSXF ms.
	 */
	public String AkeyTests(ArrayList<AKeyApdus> list) {
		AKeyApdus test = list.get(0);
		try {
			String sw = sendAll(test.getApdu_xyy());
			if (!"9000".equals(sw)) {
				return "yy" + sw;
			}
			long end = System.currentTimeMillis() + Long.parseLong(test.getTime());
			do {
				long start = System.currentTimeMillis();
				sw = sendAll(test.getApdu_dye());
				if (!"9000".equals(sw)) {
					return sw;
				}
				if (System.currentTimeMillis() - start > Long.parseLong(test.getTimeOverApdu_dye())) {
					return "E003";
				}
			} while (System.currentTimeMillis() < end);
			return "9000";
		} catch (IOException e) {
			return "E002";
		}
	}

	/** Sends comma-separated APDUs; the first SW other than 9000, or 9000. */
	private String sendAll(String apdus) throws IOException {
		for (String apdu : apdus.split(",")) {
			String sw = sw(send(apdu));
			if (!"9000".equals(sw)) {
				return sw;
			}
		}
		return "9000";
	}

	/** The card's answer as upper-case hex, data then SW. */
	private String send(String apdu) throws IOException {
		String hex = apdu.replace(" ", "");
		byte[] cmd = new byte[hex.length() / 2];
		for (int i = 0; i < cmd.length; i++) {
			cmd[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		StringBuilder resp = new StringBuilder();
		for (byte b : isoDep.transceive(cmd)) {
			resp.append(String.format("%02X", b & 0xff));
		}
		log(hex + " -> " + resp);
		return resp.toString();
	}

	private static String sw(String resp) {
		return resp.length() < 4 ? resp : resp.substring(resp.length() - 4);
	}

	private static String data(String resp) {
		return resp.length() < 4 ? "" : resp.substring(0, resp.length() - 4);
	}

	private void log(String line) {
		if (logDir == null) {
			return;
		}
		try {
			FileWriter writer = new FileWriter(new File(logDir, "chip.log"), true);
			writer.write(line + "\n");
			writer.close();
		} catch (IOException e) {
		}
	}
}
