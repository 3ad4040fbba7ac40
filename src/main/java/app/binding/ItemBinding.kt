package app.binding

/** The bound views of one list row, as the state adapters hand them to bindData. */
typealias ItemBinding = androidx.viewbinding.ViewBinding
