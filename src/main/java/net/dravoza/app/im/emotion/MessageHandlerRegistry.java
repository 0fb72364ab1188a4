/*
 * Keeps a process-wide pair of maps from command string to handler: command handlers for parsing
 * and building messages, and view handlers whose presence decides whether a message type is
 * displayable. The presenter registers handlers at construction and then looks them up for every
 * message.
 */
package net.dravoza.app.im.emotion;

import java.util.HashMap;

import net.dravoza.app.im.message.handler.MessageHandler;
import net.dravoza.app.im.message.handler.ViewMessageHandler;

public class MessageHandlerRegistry {

    /**
     * Eagerly created, so handlers registered by one presenter remain for every later one.
     */
    private static final MessageHandlerRegistry INSTANCE = new MessageHandlerRegistry();

    public static MessageHandlerRegistry getInstance()
    {
        return INSTANCE;
    }


    private HashMap<String, MessageHandler> commandHandlers = new HashMap<>();
    private HashMap<String, ViewMessageHandler> richHandlers = new HashMap<>();

    /**
     * Returns the live map itself, so callers read the same entries that later registrations add.
     */
    public HashMap<String, ViewMessageHandler> getRichHandlers() {
        return richHandlers;
    }

    private MessageHandlerRegistry()
    {}

    /**
     * The first handler registered for a cmd wins. Later registrations with the same cmd are
     * ignored rather than replacing it.
     */
    public void registerCommandHandler(MessageHandler handler)
    {
        if (!commandHandlers.containsKey(handler.getCmd()))
        {
            commandHandlers.put(handler.getCmd(), handler);
        }
    }

    public void   registerRichHandler(ViewMessageHandler handler)
    {
        if (!richHandlers.containsKey(handler.getCmd()))
        {
            richHandlers.put(handler.getCmd(), handler);
        }
    }

    /**
     * Returns null for an unknown command. Callers use that null check to decide whether a message
     * is shown.
     */
    public MessageHandler getCommandHandler(String command)
    {
        if (commandHandlers.containsKey(command))
        {
            return commandHandlers.get(command);
        }
        else
        {
            return null;
        }
    }

    public ViewMessageHandler getRichHandler(String richContent)
    {
        if (richHandlers.containsKey(richContent))
        {
            return richHandlers.get(richContent);
        }
        else
        {
            return null;
        }
    }
}
