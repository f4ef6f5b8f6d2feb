// Stand-in for the host: a status holder that keeps its entries in order.
package org.artifactory.api.common;

import java.util.ArrayList;
import java.util.List;

import lombok.Value;

import org.artifactory.common.status.MutableStatusHolder;

public class BasicStatusHolder implements MutableStatusHolder {
    private final List<Entry> entries = new ArrayList<>();

    @Override
    public void status(String message, int statusCode) {
        entries.add(new Entry(message, statusCode, false));
    }

    @Override
    public void error(String message, int statusCode) {
        entries.add(new Entry(message, statusCode, true));
    }

    @Override
    public void merge(MutableStatusHolder other) {
        entries.addAll(((BasicStatusHolder) other).entries);
    }

    @Override
    public boolean isError() {
        return entries.stream().anyMatch(Entry::isError);
    }

    public List<Entry> getEntries() {
        return List.copyOf(entries);
    }

    public List<Entry> getErrors() {
        return entries.stream().filter(Entry::isError).toList();
    }

    /** One line of the outcome. */
    @Value
    public static class Entry {
        String message;
        int statusCode;
        boolean error;
    }
}
