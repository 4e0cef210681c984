package io.github.novacrypto.bip39;

/**
 * Stand-in for novacrypto BIP39's Words, which no registry here serves: a mnemonic length and the
 * entropy it takes.
 */
public enum Words {
    TWELVE(128);

    private final int bitLength;

    Words(int bitLength) {
        this.bitLength = bitLength;
    }

    public int byteLength() {
        return bitLength / 8;
    }
}
