package com.rentetra.template;

import org.stringtemplate.v4.DateRenderer;
import org.stringtemplate.v4.NumberRenderer;
import org.stringtemplate.v4.ST;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders the inner text as a StringTemplate 4 template with $...$ delimiters (braces are left to
 * the printer patterns that may follow). Named entries are attributes under their names; each
 * unnamed object gives its bean properties (getTitle() as $title$, isEmpty() as $empty$). With no
 * context at all the text passes through unchanged.
 */
public class StringTemplater implements ITemplater {

    private final ITemplater mTemplater;
    private final List<Object> mObjects = new ArrayList<>();
    private final Map<String, Object> mNamed = new HashMap<>();

    public StringTemplater(ITemplater templater) {
        mTemplater = templater;
    }

    public StringTemplater(ITemplater templater, Object context) {
        this(templater);
        addContext(context);
    }

    public void addContext(Object context) {
        if (context != null) {
            mObjects.add(context);
        }
    }

    public void addContext(List<?> contexts) {
        for (Object context : contexts) {
            addContext(context);
        }
    }

    public void addContext(Map<String, ?> contexts) {
        mNamed.putAll(contexts);
    }

    @Override
    public String render() {
        String text = mTemplater.render();
        // With no context at all the text is returned unparsed, so a '$' in plain text is never
        // read as a delimiter.
        if (mObjects.isEmpty() && mNamed.isEmpty()) {
            return text;
        }
        Map<String, Object> attributes = new LinkedHashMap<>();
        for (Object context : mObjects) {
            putProperties(attributes, context);
        }
        // Named entries go in after the bean properties, so a named entry replaces a property of
        // the same name; a later bean's property likewise replaces an earlier one's.
        attributes.putAll(mNamed);

        ST st = new ST(text, '$', '$');
        // Numbers and dates get the library renderers so a format option in the template applies
        // to them.
        st.groupThatCreatedThisInstance.registerRenderer(Number.class, new NumberRenderer());
        st.groupThatCreatedThisInstance.registerRenderer(Date.class, new DateRenderer());
        for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
            st.add(attribute.getKey(), attribute.getValue());
        }
        return st.render();
    }

    private static void putProperties(Map<String, Object> attributes, Object bean) {
        for (Method method : bean.getClass().getMethods()) {
            String name = method.getName();
            // Only public no-argument instance methods count; Object's own methods are skipped so
            // getClass() never becomes $class$.
            if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())
                    || method.getDeclaringClass() == Object.class) {
                continue;
            }
            String property;
            if (name.startsWith("get") && name.length() > 3) {
                property = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2
                    && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                property = name.substring(2);
            } else {
                continue;
            }
            try {
                method.setAccessible(true);
                // Only the first letter is lower-cased: getTitle() gives title, getURL() gives
                // uRL.
                attributes.put(Character.toLowerCase(property.charAt(0)) + property.substring(1), method.invoke(bean));
            } catch (Exception e) {
                // A getter that throws stops the whole render rather than leaving the attribute
                // out.
                throw new IllegalStateException("Failed to read " + name + " of " + bean.getClass().getName(), e);
            }
        }
    }
}
