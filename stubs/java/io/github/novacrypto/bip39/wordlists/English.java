package io.github.novacrypto.bip39.wordlists;

/**
 * Stand-in for novacrypto BIP39's English word list, which no registry here serves. The words
 * themselves are web3j's English BIP39 list, which MnemonicGenerator reads.
 */
public enum English {
    INSTANCE
}
