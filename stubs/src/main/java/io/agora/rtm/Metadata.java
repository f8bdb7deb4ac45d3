// Stand-in for Agora RTM 2.x (a messaging service, not served): a set of metadata items.
package io.agora.rtm;

import java.util.ArrayList;

public class Metadata {
    private ArrayList<MetadataItem> items = new ArrayList<>();

    public ArrayList<MetadataItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<MetadataItem> items) {
        this.items = items;
    }
}
