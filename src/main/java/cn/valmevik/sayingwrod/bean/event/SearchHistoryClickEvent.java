package cn.valmevik.sayingwrod.bean.event;

/**
 * A search history entry was tapped.
 */
public class SearchHistoryClickEvent {
    public String history;

    public SearchHistoryClickEvent(String history) {
        this.history = history;
    }
}
