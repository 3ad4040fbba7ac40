package app.state;

/** The base of a screen's bound state objects (see ScreenStateBase). */
public abstract class ScreenState {
}
