/*
 * Turns HTML-escaped text back into plain characters through one shared translator, built once
 * when the class loads, which unescape uses for every call.
 */
package ir.melvono.baham.util.emoji.emojicon.text;

import org.apache.commons.text.translate.AggregateTranslator;
import org.apache.commons.text.translate.CharSequenceTranslator;
import org.apache.commons.text.translate.EntityArrays;
import org.apache.commons.text.translate.LookupTranslator;
import org.apache.commons.text.translate.NumericEntityUnescaper;

/**
 * Unescape html characters.
 */
public abstract class EmojiHtmlUnescaper {

  public static final CharSequenceTranslator translator;
  static {

    // At each position the named-entity tables are tried in order (basic, ISO-8859-1, HTML 4.0
    // extended), then decimal and hex numeric references.
    translator = new AggregateTranslator(
        new LookupTranslator(EntityArrays.BASIC_UNESCAPE),
        new LookupTranslator(EntityArrays.ISO8859_1_UNESCAPE),
        new LookupTranslator(EntityArrays.HTML40_EXTENDED_UNESCAPE),
        new NumericEntityUnescaper() );
  }
  
  public static String unescape(String html) {
    // A null input gives null back.
    return translator.translate( html );
  }

}
