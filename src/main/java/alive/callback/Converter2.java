package alive.callback;

/**
 * 转换器接口，把一种类型的数据，转换成另外一种类型
 *
 * @param <T> 源数据类型
 * @param <R> 结果数据类型
 */
public interface Converter2<T, R> {
    /**
     * T is the source type and R the result type; the parameter name does not restrict T.
     */
    R convert(T sdkConfiguration);
}
