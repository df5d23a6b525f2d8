/*
 * Turns a string into one search form, so that strings differing only in width, letter case or
 * katakana versus hiragana come out equal.
 */
package jp.co.calnomex.util;

import java.text.Normalizer;
import java.util.Locale;

/**
 * 検索用の文字列同一化
 */
public class CharacterUtil {

	/**
	 * 全角・半角を一つの形にそろえ（NFKC）、英字を小文字に、カタカナをひらがなにした文字列を返す。
	 */
	public String unifyCharacter(String str) {
		// NFKC runs first so that half-width kana become full-width katakana the loop can convert,
		// e.g. "ｶﾚｰﾊﾟﾝ" gives "カレーパン" and then "かれーぱん"; "ー" lies outside the range and stays.
		StringBuilder sb = new StringBuilder(
				Normalizer.normalize(str, Normalizer.Form.NFKC).toLowerCase(Locale.ROOT));
		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			// ァ(U+30A1)からヶ(U+30F6)は、対応するひらがなの0x60後ろにある
			if (c >= '\u30A1' && c <= '\u30F6') {
				sb.setCharAt(i, (char) (c - 0x60));
			}
		}
		return sb.toString();
	}
}
