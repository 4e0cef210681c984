package io.github.novacrypto.bip39;

import io.github.novacrypto.bip39.wordlists.English;

import org.web3j.crypto.MnemonicUtils;

/**
 * Stand-in for novacrypto BIP39's MnemonicGenerator, which no registry here serves: it hands the
 * entropy on to web3j's MnemonicUtils, which makes the BIP39 words from the English list, and
 * writes the words and their single-space separators to the target.
 */
public class MnemonicGenerator {

    public interface Target {
        void append(CharSequence string);
    }

    public MnemonicGenerator(English wordList) {
    }

    public void createMnemonic(byte[] entropy, Target target) {
        String[] words = MnemonicUtils.generateMnemonic(entropy).split(" ");
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                target.append(" ");
            }
            target.append(words[i]);
        }
    }
}
