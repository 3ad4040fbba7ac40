/*
 * Root of the resource interface family: a Comparable, Serializable CharSequence. It can report
 * whether it is readable, editable, clickable, a link or a span, and convert itself to each of
 * those types. It exposes a localpart through a plain getter and an OrEmpty variant, and a
 * sequence through getSequence, getSequenceOrNull and toSequence. It also offers blank and
 * empty-address checks.
 */
package text.resource;

import java.io.Serializable;

import xmpp.jid.LocalpartJid;

public interface JidAddress extends Comparable, CharSequence, Serializable {
    boolean contentEquals(CharSequence str);

    ClickableResource asClickable();

    ResourceLink asLink();

    ResourceCursor asCursor();

    ResourceEditable getEditableText();

    ResourceEditable asEditable();

    ReadableResource asReadable();

    ResourceSpan asSpan();

    ResourceSequence getSequence();

    ResourceSequence getSequenceOrNull();

    ResourceSequence toSequence();

    boolean hasResource();

    LocalpartJid getLocalpart();

    LocalpartJid getLocalpartOrEmpty();

    boolean isReadable();

    boolean isEditable();

    boolean isClickable();

    boolean isLink();

    boolean isSpan();

    boolean isBlank();

    boolean isEmptyAddress();

    String getString();

    @Override
    String toString();
}
