package ir.melvono.baham.util.emoji.emojicon.text;

import translate.AggregateTranslator;
import translate.CharSequenceTranslator;
import translate.EntityArrays;
import translate.LookupTranslator;

/**
 * Unescape html characters.
 */
public abstract class EmojiHtmlUnescaper {

  public static final CharSequenceTranslator translator;
  static {

    // Order matters: an aggregate hands each position to its translators in turn, so named
    // entities are tried before the numeric form.
    translator = new AggregateTranslator(
        new LookupTranslator(EntityArrays.BASIC_UNESCAPE),
        new LookupTranslator(EntityArrays.LATIN1_UNESCAPE),
        new LookupTranslator(EntityArrays.EXTENDED_UNESCAPE),
        new NumericEntityUnescaper() );
  }
  
  public static String unescape(String html) {
    return translator.translate( html );
  }

}
