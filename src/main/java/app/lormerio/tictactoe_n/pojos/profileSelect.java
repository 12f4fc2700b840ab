/*
 * Plain holder of a picture's drawable id and locked flag.
 */
package app.lormerio.tictactoe_n.pojos;

/**
 * One entry of the profile picture list: the drawable id and whether it still has to be bought.
 */
public class profileSelect {
    public int image;
    public boolean locked;
}
