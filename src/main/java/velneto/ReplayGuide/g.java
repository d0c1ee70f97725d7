package velneto.ReplayGuide;

/**
 * Format detail of one guide format (see W.Ą).
 */
public class g
{
}
