package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An email field that offers the common mail domains once the user has typed the part before
 * "@" (or part of a domain after it).
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {

    static final String[] DOMAINS = {"gmail.com", "yahoo.com", "hotmail.com", "outlook.com", "icloud.com", "aol.com"};

    public EmailAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Set here, before AutoCompleteTextView's own watcher filters in afterTextChanged,
                // so that it filters the suggestions for the new text.
                List<String> list = suggestions(s.toString());
                setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, list));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** "ann" -> ann@gmail.com, ...; "ann@ya" -> ann@yahoo.com; nothing for an empty name. */
    public static List<String> suggestions(String text) {
        List<String> list = new ArrayList<>();
        int at = text.indexOf('@');
        String name = at < 0 ? text : text.substring(0, at);
        String typed = at < 0 ? "" : text.substring(at + 1);
        if (name.isEmpty()) {
            return list;
        }
        for (String domain : DOMAINS) {
            if (domain.startsWith(typed) && !domain.equals(typed)) {
                list.add(name + "@" + domain);
            }
        }
        return list;
    }
}
