package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates: it hands each layout to the app's own mapper
 * (io.society.DataBinderMapperImpl), which adds the library and module mappers it depends on.
 * (addMapper(String) takes a feature module's package and appends ".DataBinderMapperImpl", so the
 * app's mapper is added as an instance, as the generated mapper does.)
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new io.society.DataBinderMapperImpl());
  }
}
