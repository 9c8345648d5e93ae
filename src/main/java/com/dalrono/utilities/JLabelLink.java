package com.dalrono.utilities;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JLabel;

/**
 * a label that looks like a link and opens it when clicked
 */
public class JLabelLink extends JLabel {

    /**
     * an http(s) address, a mail address or an internal page such as "/data/help/LICENSES.html"
     */
    String link;
    /**
     * the text shown, or the mail's subject for a mail address
     */
    String text;

    /**
     * Creates a new link label
     *
     * @param link what a click opens
     * @param text the text shown, or the subject of the new mail for a mail address
     */
    public JLabelLink(String link, String text) {
        this.link = link;
        this.text = text;
        // a mail link shows its address
        setText(isMail() ? link : text);
        // look like a link
        setForeground(Color.BLUE);
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        // open the link on a click
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jLabelLinkMouseClicked(evt);
            }
        });
    }

    private boolean isMail() {
        return !link.startsWith("http") && link.contains("@");
    }

    private void jLabelLinkMouseClicked(MouseEvent evt) {
        try {
            if (link.startsWith("http://") || link.startsWith("https://")) {
                // open the website in the browser
                Desktop.getDesktop().browse(new URI(link));
            } else if (isMail()) {
                // write a new mail to the address with the subject
                Desktop.getDesktop().mail(new URI("mailto", link + "?subject=" + text, null));
            } else {
                // open the internal page in the browser
                new FileHandler().openURL(link);
            }
        } catch (IOException | URISyntaxException | UnsupportedOperationException ex) {
            LogToFile.log(ex, "warning", "Can't open the link " + link);
        }
    }
}
