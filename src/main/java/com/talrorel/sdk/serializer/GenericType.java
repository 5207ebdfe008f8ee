/*
 * Describes a class with explicit type arguments as a Jackson 1.x JavaType, so a generic response
 * can be deserialized with a concrete type argument. Instances are immutable: narrowing and the
 * handler setters build new GenericType objects that carry the same type parameters. Equality and
 * hash depend only on the class and typeParams. It reports itself as a non-container type, and the
 * content-type operations throw IllegalArgumentException.
 */
package com.talrorel.sdk.serializer;

import java.util.Arrays;

import org.codehaus.jackson.map.type.TypeBase;
import org.codehaus.jackson.type.JavaType;

/**
 * 泛型类型描述，用于反序列化带类型参数的响应，例如 TalrorelResponse&lt;T&gt;
 * typeParams按位置对应类的类型变量（typeNames只作说明，例如返回值类名）
 */
public class GenericType extends TypeBase {

    private final String[] typeNames;
    private final JavaType[] typeParams;

    public GenericType(Class<?> cls, String[] typeNames, JavaType[] typeParams) {
        this(cls, typeNames, typeParams, null, null);
    }

    private GenericType(Class<?> cls, String[] typeNames, JavaType[] typeParams, Object valueHandler, Object typeHandler) {
        // Hash adds the class name's hash to the element-wise hash of typeParams, so types that
        // are equal under equals hash alike.
        super(cls, cls.getName().hashCode() + Arrays.hashCode(typeParams), valueHandler, typeHandler);
        this.typeNames = typeNames;
        this.typeParams = typeParams;
    }

    @Override
    public int containedTypeCount() {
        return typeParams.length;
    }

    @Override
    public JavaType containedType(int index) {
        // An out-of-range index returns null rather than throwing, e.g. index 1 when there is a
        // single parameter.
        return index >= 0 && index < typeParams.length ? typeParams[index] : null;
    }

    @Override
    public String containedTypeName(int index) {
        // Names come from the class's own declared type variables, not from typeNames; for
        // java.util.List, index 0 gives E.
        return index >= 0 && index < _class.getTypeParameters().length ? _class.getTypeParameters()[index].getName() : null;
    }

    @Override
    protected JavaType _narrow(Class<?> subclass) {
        // Narrowing to a subclass keeps the same type arguments and handlers.
        return new GenericType(subclass, typeNames, typeParams, _valueHandler, _typeHandler);
    }

    @Override
    public JavaType narrowContentsBy(Class<?> subclass) {
        throw new IllegalArgumentException("Internal error: GenericType.narrowContentsBy() should never be called");
    }

    @Override
    public JavaType widenContentsBy(Class<?> subclass) {
        throw new IllegalArgumentException("Internal error: GenericType.widenContentsBy() should never be called");
    }

    @Override
    public JavaType withTypeHandler(Object h) {
        return new GenericType(_class, typeNames, typeParams, _valueHandler, h);
    }

    @Override
    public JavaType withContentTypeHandler(Object h) {
        throw new IllegalArgumentException("GenericType has no content type");
    }

    @Override
    public JavaType withValueHandler(Object h) {
        return new GenericType(_class, typeNames, typeParams, h, _typeHandler);
    }

    @Override
    public boolean isContainerType() {
        return false;
    }

    @Override
    protected String buildCanonicalName() {
        // For List with a String parameter this builds java.util.List<java.lang.String>; with no
        // parameters the result ends in <>.
        StringBuilder sb = new StringBuilder(_class.getName()).append('<');
        for (int i = 0; i < typeParams.length; i++) {
            sb.append(i > 0 ? "," : "").append(typeParams[i].toCanonical());
        }
        return sb.append('>').toString();
    }

    @Override
    public StringBuilder getGenericSignature(StringBuilder sb) {
        // The class signature is written without its semicolon so the argument list can follow,
        // giving Ljava/util/List<Ljava/lang/String;>; for the same example.
        _classSignature(_class, sb, false);
        sb.append('<');
        for (JavaType param : typeParams) {
            sb = param.getGenericSignature(sb);
        }
        return sb.append(">;");
    }

    @Override
    public StringBuilder getErasedSignature(StringBuilder sb) {
        // The erased form is just the class signature, closed by its semicolon.
        return _classSignature(_class, sb, true);
    }

    @Override
    public String toString() {
        return "[generic type; " + buildCanonicalName() + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GenericType)) {
            return false;
        }
        GenericType other = (GenericType) o;
        // The class is compared by identity and the parameters element by element using their own
        // equals.
        return other._class == _class && Arrays.equals(typeParams, other.typeParams);
    }
}
