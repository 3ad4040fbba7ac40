package ir.melvono.baham.data.database.base;

import ir.melvono.baham.data.database.dao.filter.Identity;

/** A row of one of the app's tables. */
public interface BaseTable {

    /** The row's primary key. */
    long itemId();

    /** The value rows are ordered and paged by. */
    long sortId();

    /** The key columns that identify this row in a filter. */
    Identity<?> getIdentity();
}
