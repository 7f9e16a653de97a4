package unnamed;

/**
 * One sticker category of categories.json: its id forms the URL of its contents.json.
 */
public class StickerPackInfo {
    public int id;
    public String name;
}
