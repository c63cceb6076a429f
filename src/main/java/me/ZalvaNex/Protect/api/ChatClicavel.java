/*
 * Attaches hover text and click actions to a chat component the caller already built. It changes
 * the passed TextComponent in place and returns nothing. Methods ending in CMause set both a
 * SHOW_TEXT hover and a click event, while those ending in SMause set only the click. The Comando
 * variants put a slash before the given command, and the Sujestao variants pass the text through
 * unchanged.
 */
package me.ZalvaNex.Protect.api;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

public class ChatClicavel
{
    public static void PassarOMause(TextComponent Nome, String PassarOMause)
    {
        // The hover string is wrapped as a component array because a SHOW_TEXT hover takes
        // components rather than a plain string.
        BaseComponent[] apipassaromause = new ComponentBuilder(PassarOMause).create();
        HoverEvent apipassaromauses = new HoverEvent(HoverEvent.Action.SHOW_TEXT, apipassaromause);
        Nome.setHoverEvent(apipassaromauses);
    }
    
    public static void SujestaoCMause(TextComponent Nome, String PassarOMause, String Sugest\u00e3o)
    {
        BaseComponent[] apipassaromause = new ComponentBuilder(PassarOMause).create();
        HoverEvent apipassaromauses = new HoverEvent(HoverEvent.Action.SHOW_TEXT, apipassaromause);
        // The suggestion is used as given, so the caller must include any leading slash.
        // SUGGEST_COMMAND only fills the player's chat input.
        ClickEvent apiclicar = new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, Sugest\u00e3o);
        Nome.setClickEvent(apiclicar);
        Nome.setHoverEvent(apipassaromauses);
    }
    
    public static void SujestaoSMause(TextComponent Nome, String Sugest\u00e3o)
    {
        ClickEvent apiclicar = new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, Sugest\u00e3o);
        Nome.setClickEvent(apiclicar);
    }
    
    public static void ComandoSujestaoCMause(TextComponent Nome, String PassarOMause, String Comando)
    {
        BaseComponent[] apipassaromause = new ComponentBuilder(PassarOMause).create();
        HoverEvent apipassaromauses = new HoverEvent(HoverEvent.Action.SHOW_TEXT, apipassaromause);
        // The slash is added here, so Comando must be given without one; for example "ban x"
        // becomes "/ban x".
        ClickEvent apiclicar = new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + Comando);
        Nome.setClickEvent(apiclicar);
        Nome.setHoverEvent(apipassaromauses);
    }
    
    public static void ComandoCMause(TextComponent Nome, String PassarOMause, String Comando)
    {
        BaseComponent[] apipassaromause = new ComponentBuilder(PassarOMause).create();
        HoverEvent apipassaromauses = new HoverEvent(HoverEvent.Action.SHOW_TEXT, apipassaromause);
        // RUN_COMMAND makes the client send the command as the player as soon as the line is
        // clicked, instead of only filling the chat box.
        ClickEvent apiclicar = new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/" + Comando);
        Nome.setClickEvent(apiclicar);
        Nome.setHoverEvent(apipassaromauses);
    }
    
    public static void ComandoSujestaoSMause(TextComponent Nome, String Comando)
    {
        ClickEvent apiclicar = new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + Comando);
        Nome.setClickEvent(apiclicar);
    }
    
    public static void ComandoSMause(TextComponent Nome, String Comando)
    {
        ClickEvent apiclicar = new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/" + Comando);
        Nome.setClickEvent(apiclicar);
    }
}
