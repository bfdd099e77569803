// Stand-in for Minecraft 1.21.1's NetherPortalBlock (class_2423), not the game's code: default axis X, and its
// own collision does nothing.
package net.minecraft;

public class class_2423 extends class_2248 {
    public class_2423(class_4970.class_2251 settings) {
        super(settings);
        defaultState = defaultState.method_11657(class_2741.field_12529, class_2350.class_2351.field_11048);
    }
}
