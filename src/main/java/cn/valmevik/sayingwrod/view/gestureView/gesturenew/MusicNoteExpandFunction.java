/*
 * Adds note size, press colour, note bean and a phantom switch flag to the multi-focus setter,
 * each with a getter and a setter.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import cn.valmevik.sayingwrod.bean.NoteBean;

public interface MusicNoteExpandFunction extends MultiFocusExpandFunction{
    float getNoteSize();
    void setNoteSize(float size);
    void setNotePressColor(int color);
    int getNotePressColor();
    void setNoteEnum(NoteBean noteBean);
    NoteBean getNoteEnum();
    boolean isPhantomSwitch();
    void setPhantomSwitch(boolean canInsert);
}
