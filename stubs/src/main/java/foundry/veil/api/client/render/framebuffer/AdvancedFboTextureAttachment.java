// Stand-in for Veil's framebuffer texture attachment.
package foundry.veil.api.client.render.framebuffer;

public class AdvancedFboTextureAttachment {
    private final int id;

    public AdvancedFboTextureAttachment(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
