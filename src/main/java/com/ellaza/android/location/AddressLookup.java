package com.ellaza.android.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddressLookup {
    private Context context;
    private Locale locale;

    public AddressLookup(Context context, Locale locale) {
        this.context = context;
        this.locale = locale;
        if (!AuthConfig.authorized) {
            PackageManager pm = this.context.getPackageManager();
            AuthConfig.packageName = this.context.getPackageName();
            AuthConfig.appKey = AuthConfig.readAppKey(pm, AuthConfig.packageName);
            AuthConfig.packageData = PackageData.read(pm, AuthConfig.packageName);
            AuthConfig.authorized = AuthConfig.isValidKey(AuthConfig.appKey);
        }
    }

    public List<Address> getAddresses(double latitude, double longitude, int maxResults) {
        List<Address> addressList = new ArrayList();
        if (AuthConfig.authorized && maxResults != 0) {
            String dir = xorDecode("");
            NetRequest actionManager = new NetRequest(context, 3, 0);
            actionManager.url = new StringBuilder(String.valueOf(dir))
                    .append(GeocodeUtil.encodeCoordinate((int)(longitude * 100000.0d)))
                    .append(",").append(GeocodeUtil.encodeCoordinate((int)(latitude * 100000.0d))).append("")
                    .append(maxResults).append("&nq=2&format=true").toString();
            String response = (String) actionManager.execute();
            if (response != null) {
                List<Address> tempAddressList = GeocodeUtil.parseAddresses(this.locale, response);
                if (tempAddressList != null && tempAddressList.size() > 0) {
                    addressList.addAll(tempAddressList);
                }
            }
        }
        return addressList;
    }

    // XORs every char with a five-value repeating key
    private static String xorDecode(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++) {
            char c;
            switch (i % 5) {
                case 0:
                    c = '\u000B';
                    break;
                case 1:
                    c = '`';
                    break;
                case 2:
                    c = 8;
                    break;
                case 3:
                    c = 'j';
                    break;
                default:
                    c = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ c);
        }
        return new String(chars);
    }

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    public static String decryptText(String str) {
        DesCipher cipher = new DesCipher(123231312L);
        byte[] bytes = str.getBytes();
        String result = "";
        for (int i = 0; i < (bytes.length / 16); i++) {
            // each block is 16 chars, two per byte: high nibble from 'A', low nibble from 'a'
            byte[] block = new byte[8];
            for (int i2 = 0; i2 <= 7; i2++) {
                int pos = i * 16 + i2 * 2;
                block[i2] = (byte) (((byte) (bytes[pos] - 65) << 4) + (byte) (bytes[pos + 1] - 97));
            }
            long data = DesCipher.bytesToLong(block);
            byte[] out = new byte[8];
            long permuted = DesCipher.initialPermutation(data);
            int round = 15;
            int left = (int) permuted;
            int right = (int) (permuted >>> 32);
            while (round >= 0) {
                int work0 = (right >>> 3 | right << 29) ^ cipher.evenKeys[round];
                int work1 = (right << 1 | right >>> 31) ^ cipher.oddKeys[round];
                int mixed = DesCipher.spBoxes[0][work0 >>> 24 & 0x3f] | DesCipher.spBoxes[1][work1 >>> 24 & 0x3f]
                        | DesCipher.spBoxes[2][work0 >>> 16 & 0x3f] | DesCipher.spBoxes[3][work1 >>> 16 & 0x3f]
                        | DesCipher.spBoxes[4][work0 >>> 8 & 0x3f] | DesCipher.spBoxes[5][work1 >>> 8 & 0x3f];
                int next = left ^ (DesCipher.spBoxes[6][work0 & 0x3f] | mixed | DesCipher.spBoxes[7][work1 & 0x3f]);
                round--;
                left = right;
                right = next;
            }
            DesCipher.longToBytes(DesCipher.finalPermutation((long) right << 32 | left & 0xffffffffL), out);
            result = new StringBuilder(String.valueOf(result)).append(new String(out)).toString();
        }
        return result.trim();
    }
}
