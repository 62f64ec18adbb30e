package com.synelix.hardcorenenatzo;

/**
 * Vidas y estadísticas de un jugador. Se guarda en disco y se sincroniza al cliente.
 */
public class PlayerLivesData {

	/** Vidas restantes. */
	public int lives;
	/** Momento (epoch millis) en el que se recupera la próxima vida. 0 si está al máximo. */
	public long nextRegenAt;
	/** true mientras está como espectador por haberse quedado sin vidas. */
	public boolean eliminated;
	/** Cuántas veces murió en total. */
	public int deaths;

	/**
	 * Needed by Gson to build records from lives.json; fields missing in the file stay zero or
	 * false.
	 */
	public PlayerLivesData() {
	}

	public PlayerLivesData(int lives, long nextRegenAt) {
		this.lives = lives;
		this.nextRegenAt = nextRegenAt;
	}
}
