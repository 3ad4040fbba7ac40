package reactions;

/**
 * A reaction name handed to a list row as a partial update, or offered in a reaction picker.
 */
public class ReactionPayload {
    public String reaction;
}
