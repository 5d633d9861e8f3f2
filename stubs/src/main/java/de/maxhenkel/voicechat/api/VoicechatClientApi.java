// Stand-in for the Simple Voice Chat API (not served by any registry): the client side, as Java,
// so that isMuted() reads as a call or as a property.
package de.maxhenkel.voicechat.api;

public interface VoicechatClientApi extends VoicechatApi {
    boolean isMuted();

    ConfigAccessor getClientConfig();
}
