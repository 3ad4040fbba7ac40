package app.paging.adapter

/** The common parent of the screens' action sets (the sealed *Action classes their view models handle). */
abstract class BaseAction
