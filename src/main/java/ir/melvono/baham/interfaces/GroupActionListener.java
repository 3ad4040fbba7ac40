package ir.melvono.baham.interfaces;

/**
 * Marks the screens that act on a group (create, edit, block list).
 */
public interface GroupActionListener {
}
