package cn.valmevik.sayingwrod.bean.video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The text layers of a template that share a group and are edited together.
 */
public class GroupModel implements Serializable {
    private int group;
    private Size size;
    private List<AssetsModel> assets = new ArrayList<>();

    public GroupModel(int group, Size size) {
        this.group = group;
        this.size = size;
    }

    public int getGroup() {
        return group;
    }

    public Size getSize() {
        return size;
    }

    public List<AssetsModel> getAssets() {
        return assets;
    }

    public void add(AssetsModel assetsModel) {
        assets.add(assetsModel);
    }
}
