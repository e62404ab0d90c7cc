// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestions (BelroTro test host): a list of suggested words.
package com.mojang.brigadier.suggestion;

import java.util.List;

/**
 * Plain strings here; Brigadier's holds Suggestion objects with a text range.
 */
public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }
}
