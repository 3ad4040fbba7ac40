/*
 * Abstract model base that adds no members to EditProfileState.
 */
package app.model;

public abstract class BaseModel extends EditProfileState {
}
