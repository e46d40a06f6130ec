/*
 * Abstract AutoPlayer subtype that declares nothing and relies entirely on AutoPlayer.
 */
package app.autoplay;

public abstract class Mage extends AutoPlayer {
}
