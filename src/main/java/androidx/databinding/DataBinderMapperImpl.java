package androidx.databinding;

/**
 * The application's merged data-binding mapper, as the data-binding compiler makes it: DataBindingUtil
 * looks up bindings through it; each module's mapper adds its own dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.quavalia.feature_session.DataBinderMapperImpl());
  }
}
