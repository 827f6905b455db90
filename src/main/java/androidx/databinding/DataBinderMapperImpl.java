package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates: it hands each layout to the app's own mapper
 * (io.society.DataBinderMapperImpl), which adds the library and module mappers it depends on.
 * The app's mapper is named, and loaded on first use, while it is not yet in the compiled set.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("io.society.DataBinderMapperImpl");
  }
}
