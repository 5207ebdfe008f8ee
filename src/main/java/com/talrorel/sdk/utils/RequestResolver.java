/*
 * Flattens an object's non-static fields into a URL query string by reflection. resolveToUrl calls
 * resolveToString, which gets a field-to-value map from resolveAvailFields. That method walks the
 * class and its superclasses up to the first excluded class, and addAvailFields either records a
 * simple value or recurses into a nested object, merging its fields into the same map. Parameter
 * names are bare field names with no nesting prefix, and the excluded classes fixed at
 * construction are the only state.
 */
package com.talrorel.sdk.utils;

import com.talrorel.api.common.request.HandshakeRequest;
import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.common.request.LoginRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.common.enums.AppSrc;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Turns the simple fields of an object (and of its nested objects) into URL query parameters.
 */
public class RequestResolver {

    /**
     * Classes whose fields, and their ancestors' fields, are never emitted; isClzExcluded matches
     * them by class name.
     */
    private List<Class<?>> excluedeClzs = new ArrayList<>();

    private ObjectMapper om;

    public RequestResolver(Class<?> clz) {
        om = new ObjectMapper();
        excluedeClzs.add(clz);
    }

    public RequestResolver(List<Class<?>> clzs) {
        om = new ObjectMapper();
        excluedeClzs.addAll(clzs);
    }


    public static void main(String[] args) {
        LoginRequest form = new LoginRequest();
        form.setAppSrc(AppSrc.TEACHER);
        Session session = new Session();
        session.setAppSrc(AppSrc.TEACHER);

        TalrorelRequest request = new HandshakeRequest();
        form.setSession(session);
        RequestResolver resolver = new RequestResolver(TalrorelRequest.class);
        System.out.println(resolver.resolveToUrl("test", form));
    }


    /**
     * Returns url untouched when there are no parameters; otherwise appends '?' and the query,
     * e.g. url "test" and a single field page=2 give "test?page=2".
     */
    public String resolveToUrl(String url, Object request) {
        StringBuilder ret = new StringBuilder();
        String retString = resolveToString(request);
        if (StringUtils.isEmpty(retString)) {
            return url;
        }
        ret.append(url).append("?").append(retString);
        return ret.toString();
    }

    public String resolveToString(Object request) {

        StringBuilder retBulder = new StringBuilder();
        Map<Field, Object> availFields = resolveAvailFields(request);
        // Parameters come out in HashMap order, not field declaration order.
        for (Field f : availFields.keySet()) {
            try {
                // Each value is rendered with toString and URL-encoded as UTF-8; Date values
                // already arrive here as epoch milliseconds.
                retBulder.append(f.getName()).append("=").append(URLEncoder.encode(availFields.get(f).toString(), "UTF-8")).append("&");
            } catch (UnsupportedEncodingException ignore) {
            }
        }
        // Drops the trailing '&' left by the loop; an empty builder means there were no
        // parameters.
        if (retBulder.length() >= 1) {
            retBulder.deleteCharAt(retBulder.length() - 1);
        }
        return retBulder.toString();
    }

    public Map<Field, Object> resolveAvailFields(Object obj) {
        Map<Field, Object> ret = new HashMap<>();
        Class<?> clz = obj.getClass();
        // An excluded runtime class yields no parameters at all, and neither do its nested
        // objects.
        if (isClzExcluded(clz)) {
            return ret;
        }
        Field[] declaredFields = obj.getClass().getDeclaredFields();
        for (Field field : declaredFields) {
            addAvailFields(ret, field, obj);
        }
        // walk up the hierarchy until an excluded class is reached
        while ((clz = clz.getSuperclass()) != null) {
            if (isClzExcluded(clz)) {
                break;
            }
            declaredFields = clz.getDeclaredFields();
            for (Field field : declaredFields) {
                addAvailFields(ret, field, obj);
            }
        }
        return ret;
    }

    private boolean isClzExcluded(Class<?> clz) {
        for (Class<?> exclude : excluedeClzs) {
            if (exclude.getName().equals(clz.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null values are skipped. Simple-typed values are stored directly, with Date converted to
     * getTime() milliseconds. Any other type is treated as a nested object, and its own available
     * fields are merged into the same map.
     */
    private void addAvailFields(Map<Field, Object> ret, Field field, Object obj) {
        if (Modifier.isStatic(field.getModifiers())) {
            return;
        }
        if (fieldAvailable(field)) {
            Object val = getFieldValue(field, obj);
            if (val != null) {
                if (val instanceof Date) {
                    ret.put(field, ((Date) val).getTime());
                } else {
                    ret.put(field, val);
                }
            }
        } else {
            Object val = getFieldValue(field, obj);
            if (val != null) {
                ret.putAll(resolveAvailFields(val));
            }
        }
    }


    /**
     * Simple types end the recursion: primitives, wrappers, enums, Date and its subclasses, and
     * any type that String can be assigned to. That last test also accepts Object and CharSequence
     * fields, so those are emitted through toString rather than walked.
     */
    private boolean fieldAvailable(Field f) {
        Class<?> type = f.getType();
        return type.isPrimitive() || isWrapClass(f.getType()) || type.isAssignableFrom(String.class) || type.isEnum()
                || Date.class.isAssignableFrom(type);
    }

    private Object getFieldValue(Field f, Object obj) {
        Object ret;
        try {
            // Access is opened only for this read and then closed again; an access failure returns
            // null, which addAvailFields treats as an absent field.
            f.setAccessible(true);
            ret = f.get(obj);
            f.setAccessible(false);
        } catch (IllegalArgumentException | IllegalAccessException e) {
            ret = null;
        }
        return ret;
    }


    private boolean isWrapClass(Class<?> clz) {
        boolean ret = false;
        try {
            // Wrapper classes expose a static TYPE holding their primitive class, e.g.
            // Integer.TYPE is int.class, so the check is true; a class without a public TYPE field
            // throws and gives false.
            ret = ((Class) clz.getField("TYPE").get(null)).isPrimitive();
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

}
