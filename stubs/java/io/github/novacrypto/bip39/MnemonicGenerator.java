package io.github.novacrypto.bip39;

import io.github.novacrypto.bip39.wordlists.English;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.web3j.crypto.Hash;
import org.web3j.crypto.MnemonicUtils;

/**
 * Stand-in for novacrypto BIP39's MnemonicGenerator, which no registry here serves: BIP39 words
 * for the entropy (its bits and the first bits of its SHA-256, eleven bits a word), written with
 * single-space separators to the target. The English words are web3j's list; web3j 3.3.1's own
 * MnemonicUtils.generateMnemonic reads that list through a file path, which fails inside a jar, so
 * the list is read here as a class path resource.
 */
public class MnemonicGenerator {
    private static final String WORD_LIST = "en-mnemonic-word-list.txt";

    public interface Target {
        void append(CharSequence string);
    }

    public MnemonicGenerator(English wordList) {
    }

    public void createMnemonic(byte[] entropy, Target target) {
        List<String> words = words();
        byte[] checksum = Hash.sha256(entropy);
        int entropyBits = entropy.length * 8;
        int wordCount = (entropyBits + entropyBits / 32) / 11;
        for (int i = 0; i < wordCount; i++) {
            int index = 0;
            for (int bit = i * 11; bit < i * 11 + 11; bit++) {
                index = index << 1 | (bit < entropyBits ? bitAt(entropy, bit) : bitAt(checksum, bit - entropyBits));
            }
            if (i > 0) {
                target.append(" ");
            }
            target.append(words.get(index));
        }
    }

    private static int bitAt(byte[] bytes, int bit) {
        return bytes[bit / 8] >> (7 - bit % 8) & 1;
    }

    private static List<String> words() {
        List<String> words = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                MnemonicUtils.class.getClassLoader().getResourceAsStream(WORD_LIST), StandardCharsets.UTF_8))) {
            for (String word = reader.readLine(); word != null; word = reader.readLine()) {
                words.add(word.trim());
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + WORD_LIST, e);
        }
        return words;
    }
}
