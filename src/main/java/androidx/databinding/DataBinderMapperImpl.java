/*
 * Registers the app's own binding mapper, so its layouts resolve through it.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new ir.melvono.baham.DataBinderMapperImpl());
    }
}
