/*
 * Empty abstract class: it declares no members and cannot be instantiated.
 */
package app.channel.ui;

public abstract class ChannelConstants {
}
