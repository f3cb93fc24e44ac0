/*
 * Holds fixed sequences of AnimAction constants. def means no rotation, and leftRotate or
 * rightRotate mark the positions that rotate. The arrays are public static final. final fixes only
 * the array reference, so a caller that writes an element changes the sequence for every other
 * reader.
 */
package cn.valmevik.sayingwrod.view.bean;

public class AnimActionGroup {

    /**
     * Has 72 entries, mostly def. Each leftRotate or rightRotate is separated from the next by two
     * to four def entries, so no two rotations are adjacent. The array starts with one def and
     * ends with two.
     */
    public static final AnimAction[] rotateActionGroup =
            new AnimAction[]{
                    AnimAction.def,
                    AnimAction.rightRotate,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.leftRotate,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.rightRotate,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.rightRotate,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.leftRotate,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.leftRotate,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.rightRotate,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.leftRotate,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.leftRotate,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.rightRotate,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.leftRotate,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.leftRotate,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.rightRotate,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.rightRotate,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.leftRotate,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.rightRotate,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.def,
                    AnimAction.leftRotate,
                    AnimAction.def,
                    AnimAction.def,

            };

    /**
     * Has 42 entries, written as seven rows of six, and every one is def. Indexing anywhere in it
     * therefore gives no rotation.
     */
    public static final AnimAction[] rotateActionGroup1 =
            new AnimAction[]{
                    AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,
                    AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,
                    AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,
                    AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,
                    AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,
                    AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,
                    AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def,AnimAction.def};

    /**
     * A six-entry pattern: two def then rightRotate, then two def then leftRotate. It alternates
     * direction with a fixed spacing.
     */
    public static final AnimAction[] rotateActionGroup2 =
            new AnimAction[]{
                    AnimAction.def,AnimAction.def,AnimAction.rightRotate,
                    AnimAction.def,AnimAction.def,AnimAction.leftRotate};

}
