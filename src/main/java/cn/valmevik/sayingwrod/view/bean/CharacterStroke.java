/*
 * Pairs a character string with its stroke string; the constructor takes the character first.
 */
package cn.valmevik.sayingwrod.view.bean;

public class CharacterStroke {

	public String stroke;
	public String character;

	public CharacterStroke(String line, String stroke) {
		super();
		this.character = line;
		this.stroke = stroke;
	}
}
