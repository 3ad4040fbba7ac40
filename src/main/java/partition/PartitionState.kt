package partition

/** A row of a partitioned list (data, loading, error ...); the class stands as PartitionStateViewType. */
typealias PartitionState = PartitionStateViewType
