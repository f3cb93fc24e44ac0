/*
 * Constructing it with a SkyChangeObject keeps no reference and performs no work.
 */
package cn.valmevik.sayingwrod.ui.model;

import cn.valmevik.sayingwrod.view.bean.SkyChangeObject;

public class SkyChangeManager {

    public SkyChangeManager(SkyChangeObject skyChangeObject) {
    }
}
