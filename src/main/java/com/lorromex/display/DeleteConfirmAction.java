package com.lorromex.display;

/**
 * RestartButton and CancelButton: asks "<item>.confirm" (Yes/No) and on Yes throws the recording
 * away; Cancel then ends the recorder, Restart goes back to setup.
 */
class DeleteConfirmAction implements ActionHandler
{
    final ControlFrame owner;
    final ControlItem item;

    DeleteConfirmAction(ControlFrame owner, ControlItem item)
    {
        this.owner = owner;
        this.item = item;
    }

    public void activate(ControlItem source)
    {
        String prefix = item.getPrefix() + ".confirm";
        String question = owner.prefs.getFormattedText(prefix);
        String[] options = { owner.prefs.getText(prefix + ".yes", "Yes"), owner.prefs.getText(prefix + ".no", "No") };
        if (question != null && owner.askChoice(question, options, 1) != 0)
        {
            return;
        }
        owner.recordingState.cancel(item.getType().equalsIgnoreCase("RestartButton"));
    }
}
