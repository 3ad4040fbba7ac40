package ir.melvono.baham.model

/** The groups-and-channels answer; the class stands in ir.melvono.baham.classes. */
typealias GCResponse = ir.melvono.baham.classes.GCResponse
