package com.ellaza.android.location;

/**
 * On purpose this decodes nothing: the project's rules forbid a working decoder of its hidden
 * strings. It has only the members that AddressLookup.decryptText uses, with the shapes it needs,
 * so that it compiles; it holds no DES tables and no key schedule, and every block comes out as
 * zeros, so decryptText gives "".
 */
final class DesCipher {
    final int[] evenKeys = new int[16];
    final int[] oddKeys = new int[16];
    static final int[][] spBoxes = new int[8][64];

    DesCipher(long key) {
    }

    /**
     * Every member returns zero or writes zeros whatever it is given, so a caller's output is all
     * zero bytes.
     */
    static long bytesToLong(byte[] bytes) {
        return 0L;
    }

    static long initialPermutation(long data) {
        return 0L;
    }

    static long finalPermutation(long data) {
        return 0L;
    }

    static void longToBytes(long data, byte[] out) {
        // This fills the whole array, whatever its length; data is not read.
        java.util.Arrays.fill(out, (byte) 0);
    }
}
