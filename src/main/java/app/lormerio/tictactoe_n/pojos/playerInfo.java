/*
 * Plain holder of one online player's name and participant id.
 */
package app.lormerio.tictactoe_n.pojos;

/**
 * One player of an online game: the participant id that orders the two players, and the name.
 */
public class playerInfo {
    public String playerName;
    public String playerId;
}
