/*
 * Stand-in for the app-level mapper that the data binding compiler generates into the application
 * module (android.databinding.DataBinderMapperImpl): it merges the mappers of the modules in the
 * build, each of which brings its own dependencies.
 */
package android.databinding;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zalnerex.launcher.user.DataBinderMapperImpl());
        addMapper(new com.zalnerex.launcher.DataBinderMapperImpl());
        addMapper(new com.zalnerex.launcher.application.DataBinderMapperImpl());
        addMapper(new com.zalnerex.launcher.control.DataBinderMapperImpl());
    }
}
