package app.story2

/** What the story use cases hand back. */
class StoryResults {
    /** Base of every story use case answer. */
    abstract class UseCaseResult
}
