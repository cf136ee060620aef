/*
 * Terrain fog and sound effects. Sound id n plays the resource /n.mid through MMAPI.
 */
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Effects {
    /**
     * Tile vertices farther than this from the terrain centre are pulled in while fog is on.
     */
    public static float fogRadius = 4000.0F;

    private static Hashtable players = new Hashtable();

    /**
     * Fog is on while fogRadius is positive.
     */
    public static boolean isFogEnabled() {
        return fogRadius > 0.0F;
    }

    /**
     * Starts sound id unless it is playing already; its Player is made on first use. Without a
     * sound device nothing is heard and the game goes on.
     */
    public static void play(int id) {
        try {
            Integer key = new Integer(id);
            Player player = (Player)players.get(key);
            if (player == null) {
                player = Manager.createPlayer(Effects.class.getResourceAsStream("/" + id + ".mid"), "audio/midi");
                players.put(key, player);
            }
            if (player.getState() != Player.STARTED) {
                player.start();
            }
        } catch (Exception ex) {
        }
    }
}
